/*
 * Shows one of two fixed text screens, either the about page or the game instructions, depending
 * on which constructor runs. Each screen has a single Back command, and the form handles that
 * command itself. The stored mode decides whether Back returns to the menu or resumes the game.
 */
package navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoForm extends Form implements CommandListener {

	public NavigationMidlet midlet;
	
	public int mode;//0.关于 1.说明
	
	/**
	 * The three-argument overload builds the about page, but it is the caller's mode value, not
	 * the overload, that chooses where Back goes.
	 */
	public InfoForm(NavigationMidlet disMid,int mode,int SW){
		super("关于");
		midlet = disMid;
		this.mode = mode;
		String content = "梦幻航海世纪\n客服电话：000-00000000\nEmail:support@studio.example\n发行商:\n示例发行公司\n网址:wap.publisher.example";
        append(content);
        // commandAction matches this command by its BACK type, not by the object.
        addCommand(new Command("返回",Command.BACK,0));
        setCommandListener(this);
	}
	/**
	 * Builds the instructions page, which holds the story, harbour actions and key controls.
	 */
	public InfoForm(NavigationMidlet disMid,int mode){
		super("游戏说明");
		midlet = disMid;
		this.mode = mode;
		String content = "为了梦想，为了财富，扬帆起航向着茫茫大海，向着未知的远方…" +
				                  "西方人将15世纪到19世纪这段时间称为“大航海时代”。" +
				                  "无论平民或贵族，都怀着出海远航的梦想为祖国开疆辟土，" +
				                  "为自己争取名利探索，冒险，战争，血与火，财富与荣耀，交织成一幕" +
				                  "幕震撼人心的历史场景。"+
				                  "玩家将扮演3种海上职业，有3种主角选择，让玩家体会不同航海剧情。"+ 
				                  "在海港中，玩家可以选择总督查看航海图与对该海港进行投资；选择交易可以进行商业买卖要交一定的商业税；选择船厂玩家可以对自己的船队进行船只改造，船只修理，船只买卖；在码头可以进行船队的补给，当补给完成后，那么你就可以出海航行。" +
				                  "游戏中一切以金钱为主，游戏初期利用各个海港的商品价格差可以快速积累一定资金；那么咱们海上见！"+
		                          "\n游戏操作\n在海港中，方向键上下控制菜单上下移动；方向键左右控制购买数量的加减；通话键确定选择功能；左功能键呼出主菜单；" +
		                          "\n在航海中，方向键控制战船移动，右功能键弹出航海菜单.\n" +
		                          "战斗页面：\n数字5键：显示移动范围(蓝色)/攻击范围（红色）/确定\n" +
		                          "方向键：船只移动/移动光标选择攻击目标.";
        append(content);
        addCommand(new Command("返回",Command.BACK,0));
        setCommandListener(this);
	}
	public final void commandAction(Command c, Displayable d) {
		int cid = c.getCommandType();
		if(cid== Command.BACK){
			// A mode other than 0 or 1 makes Back do nothing.
			if(mode==0){
				midlet.showMenu();
			}else if(mode==1){
				midlet.resumeGame();
			}
		}

	}

}
