/*
 * Wraps one of two activity steps as a no-argument Kotlin function. Kind 0 asks the activity's
 * controller to reload, and any other kind shares through a new ShareLinkHelper using the
 * app-share button id. Both paths return the same Unit instance.
 */
package app.ui.actions;

import app.base.BaseActivity;
import app.base.ShowMessageAction;
import app.notifications.ShareLinkHelper;

import br.com.obteto.android.Loteria.R;

import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityAction implements Function0 {
	/**
	 * Only 0 selects the reload; every other value, negatives included, falls through to sharing.
	 */
	public final int kind;
	public final LoteriaActivity activity;

	public ActivityAction(LoteriaActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		Unit unit = Unit.INSTANCE;
		BaseActivity activity = this.activity;
		switch (this.kind) {
			case 0:
				{
					int mode = LoteriaActivity.mode;
					activity.getController().reload();
					return unit;
				}
			default:
				{
					int mode = LoteriaActivity.mode;
					new ShareLinkHelper(activity).share(new ShowMessageAction(activity, false, R.id.btn_share_app));
					return unit;
				}
		}
	}
}
