/*
 * A purchase form with one of two texts. The two-argument constructor asks the player to buy. The
 * three-argument one reports a sent or failed message, and its flag alone picks the text and the
 * commands. Every choice goes back to the midlet, and the form keeps no state but the midlet and
 * the mode.
 */
package navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class NoticeScreen extends Form implements CommandListener {

	public NavigationMidlet midlet;

	public int mode;//5.购买提示 4.购买成功 6.购买失败

	private Command buyCommand = new Command("购买", Command.OK, 0);
	private Command exitCommand = new Command("退出", Command.EXIT, 1);
	private Command playCommand = new Command("继续游戏", Command.OK, 0);

	/**
	 * Shown when the purchase check stops a level that has not been bought.
	 */
	public NoticeScreen(NavigationMidlet disMid, int mode) {
		super("购买");
		midlet = disMid;
		this.mode = mode;
		append("试玩到此结束,继续游戏需要购买.购买将发送一条短信.");
		addCommand(buyCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	/**
	 * Tells whether the purchase message went out: sent goes on playing, failed offers the
	 * purchase again.
	 */
	public NoticeScreen(NavigationMidlet disMid, int mode, boolean sent) {
		super("购买");
		midlet = disMid;
		this.mode = mode;
		if (sent) {
			append("购买成功,感谢您的支持!");
			addCommand(playCommand);
		} else {
			append("短信发送失败,购买没有完成.");
			addCommand(buyCommand);
			addCommand(exitCommand);
		}
		setCommandListener(this);
	}

	/**
	 * Commands are matched by identity with this form's own instances, so a command from another
	 * screen matches none of the branches.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == buyCommand) {
			// Only mode 5 sends the purchase message; from any other mode the same command goes to
			// showExitNotice instead.
			if (mode == 5) {
				midlet.sendBuyMessage();
			} else {
				midlet.showExitNotice();
			}
		} else if (c == playCommand) {
			midlet.restartGame();
		} else if (c == exitCommand) {
			midlet.quit();
		}
	}

}
