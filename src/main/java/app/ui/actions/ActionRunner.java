/*
 * Wraps a share step for a result screen as a no-argument Kotlin function: invoke builds an action
 * from the kind fixed at construction, passes it to a new ShareLinkHelper bound to the owning
 * activity, and returns Unit.
 */
package app.ui.actions;

import app.base.ShowMessageAction;
import app.notifications.ShareLinkHelper;

import br.com.obteto.android.Loteria.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Function0 {
	/**
	 * Only 0 is singled out; every other value, negatives included, takes the default branch.
	 */
	public final int kind;
	public final GameResultActivity owner;

	public ActionRunner(GameResultActivity activity, int kind) {
		this.kind = kind;
		owner = activity;
	}

	@Override
	public final Object invoke() {
		// Kind 0 shares with a message action; any other kind shares with GameResultActionHandler of kind 0.
		switch (kind) {
			case 0:
				{
					GameResultActivity activity = owner;
					new ShareLinkHelper(activity).share(new ShowMessageAction(activity, true, R.id.btn_share_result));
					return Unit.INSTANCE;
				}
			default:
				{
					GameResultActivity activity = owner;
					new ShareLinkHelper(activity).share(new GameResultActionHandler(activity, 0));
					return Unit.INSTANCE;
				}
		}
	}
}
