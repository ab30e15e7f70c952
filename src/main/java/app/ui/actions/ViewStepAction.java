/*
 * Moves a result screen to a neighbouring contest as a one-argument Kotlin function. It reads the
 * owner's current contest number, shifts it by one in the direction set by kind, and asks the
 * owner to fetch the held game for that number. The view argument is not read.
 */
package app.ui.actions;

import games.LotteryGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewStepAction implements Function1 {
	public final int kind;
	public final GameResultActivity owner;
	public final LotteryGame item;

	public ViewStepAction(GameResultActivity activity, LotteryGame game, int kind) {
		this.kind = kind;
		owner = activity;
		item = game;
	}

	// Kind 0 moves the shown number one step forward, any other kind one step back.
	@Override
	public final Object invoke(Object view) {
		int kind = this.kind;
		switch (kind) {
			case 0:
				{
					GameResultActivity owner = this.owner;
					Long current = owner.getContestNumber();
					// A null current number stays null, so the fetch receives null instead of a
					// computed number; for example, 2500 becomes 2501 here.
					Long next = current != null ? Long.valueOf(current.longValue() + 1L) : null;
					owner.fetchGame(item, next);
					return Unit.INSTANCE;
				}
			default:
				{
					GameResultActivity owner = this.owner;
					Long current = owner.getContestNumber();
					Long previous = current != null ? Long.valueOf(current.longValue() - 1L) : null;
					owner.fetchGame(item, previous);
					return Unit.INSTANCE;
				}
		}
	}
}
