package input

import com.google.android.material.textfield.TextInputLayout

/** Holder of a form field; ClickDispatcher kind 4 clears its error. */
class InputFieldHolder(val inputLayout: TextInputLayout)
