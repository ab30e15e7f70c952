package com.google.android.material.motion;

import android.content.Intent;

import model.ContestData;

/** Typed read of the "GAME_RESULT" extra (API 33+). */
public final class a_2 {
    private a_2() {
    }

    public static Object d(Intent i) {
        return i.getSerializableExtra("GAME_RESULT", ContestData.class);
    }
}
