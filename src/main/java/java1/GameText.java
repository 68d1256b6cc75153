/*
 * Static text tables shared by the game's screens. Callers pick entries by command, result,
 * tactic, plan, event or setting number, so the order of entries carries meaning.
 */
package java1;

/*
 * 游戏中的静态文字表
 */
public class GameText {
	// 城市指令菜单 [大项][小项], 兼作各画面的标题
	public static String[][] cmdMenu = {
			{ "移动", "出征", "练兵", "输送" },
			{ "搜索", "登用", "犒赏", "任命" },
			{ "开垦", "招商", "治水", "安民" },
			{ "外交", "离间", "招揽", "侦察" },
			{ "买卖", "兵器", "征兵", "配兵" },
			{ "存档", "读档", "设置", "退出" } };

	// 搜索结果, 1 和 2 后接数量
	public static String[] searchResult = { "一无所获", "找到金子", "找到粮食",
			"发现宝物一件", "发现一名人才" };

	// 城市指令不能执行的原因
	public static String[] cmdTip = { "城中须留一名武将", "城中武将已满", "金子不足", "没有可选的武将", "城中没有粮商", "已无可结盟的势力",
			"不能选择君主", "该武将不能使用此兵器", "君主在城,由君主任太守", "没有可分配的预备兵", "不能选择该城" };
	// 城市指令结果用词; 0-3 依次为开垦、招商、治水、安民所提升的数值
	public static String[] cmdWord = { "农业", "商业", "治水", "统治", "忠诚", "统率", "士气", "金", "粮", "宝物", "预备兵", "人口",
			"加入我军", "不为所动", "同意结盟", "拒绝结盟", "太守", "兵", "请选择武将" };

	// 部队命令, 4 只用于主将一行
	public static String[] unitOrder = { "攻击", "待机", "前进", "后退", "计策" };

	// 忠诚 100 的武将不肯投降
	public static String refuseSurrenderTip = "忠心耿耿,宁死不降!";
	public static String chooseOwnCityHint = "请选择我方城池";
	public static String chooseCapitalHint = "请选择空城建立都城";

	/**
	 * Five general grades, in order from lowest.
	 */
	public static String[] GeneralGrade = { "无名", "凡将", "良将", "名将", "无双" };

	/**
	 * Parallel to scriptFiles: script i loads the file at index i, and the tests load lib200.jg
	 * for the first script.
	 */
	public static String[] gameScript = { "董卓专权", "群雄割据" };
	public static String[] scriptFiles = { "lib200.jg", "lib201.jg" };

	// 三队兵种
	public static String[] armySlot = { "前", " 中", " 后" };
	/**
	 * Type codes index this table, and the leading spaces in the second and third armySlot entries
	 * separate the troops when joined. For example, codes 1, 2, 0 give 前骑兵 中弓兵 后步兵.
	 */
	public static String[] armyType = { "步兵", "骑兵", "弓兵", "水军" };

	// 敌军初始位置
	public static String[] horizontalSide = { "左", "右" };
	/**
	 * Combined with horizontalSide to name the corner where the enemy starts.
	 */
	public static String[] verticalSide = { "上", "下" };

	// 结局, 接在君主名后
	public static String[] endingText = { "势力覆灭,霸业成空", "一统天下,万民归心" };

	// 战术及其说明, 名称前两字用于提示
	public static String[] tacticName = { "鼓舞士气", "单挑敌将", "坚守阵地", "突击敌阵", "扰乱敌阵", "火箭齐射" };
	/**
	 * Parallel to tacticName. Entries 1 to 5 of tacticState line up with the tactic of the same
	 * index, and entry 0 is the empty no-state text.
	 */
	public static String[] tacticExplain = { "激励将士,恢复主将体力。", "向敌将挑战,一对一决胜负。", "全军固守,数回合内所受伤害减少。",
			"全军猛攻,数回合内攻击力大增。", "扰乱敌军,数回合内敌军无法前进。", "弓兵齐射火箭,大量杀伤敌军。" };
	// 战术状态, 下标为战术编号, 0 为无
	public static String[] tacticState = { "", "单挑", "固守", "突击", "混乱", "火箭" };

	// 战斗事件, 7 为单挑中劝降成功
	public static String[] battleEvent = { "", "敌将在单挑中战死!", "我将在单挑中战死!", "敌将单挑中逃走!", "我将单挑中逃走!", "敌军撤退!",
			"我军撤退!", "敌将被说服归降!" };

	// 系统设置
	public static String[] settingName = { "音乐", "音效", "音量" };
	/**
	 * Index 0 is on and index 1 is off.
	 */
	public static String[] onOff = { "开", "关" };
	public static String[] volumeLevel = { "1", "2", "3", "4", "5" };

	/**
	 * Sixteen plans, parallel to planExplain by index.
	 */
	public static String[] planName = { "火计", "混乱", "落石", "暗箭", "伏兵", "陷阱", "水攻", "离间", "妖术", "连环",
			"劝降", "鼓噪", "八阵", "天雷", "业火", "奇门遁甲" };
	public static String[] planExplain = { "纵火焚烧敌军,使其兵力受损。", "扰乱敌军,使其数日无法行动。", "推落巨石砸向敌军,损其兵力。",
			"暗放冷箭射伤敌将,使其体力下降。", "暗设伏兵突袭敌军,损其兵力。", "设下陷阱,困住敌军使其无法行动。", "决堤放水淹没敌军,兵力大损。",
			"离间敌将与其主公,使其忠诚下降。", "施展妖术惊吓敌将,使其体力大减。", "连环之计,使敌军兵力与体力俱损。", "以利害说服敌将,使其归降我军。",
			"擂鼓呐喊动摇敌军,使其士兵逃散。", "布下八阵,困住敌军多日。", "引天雷轰击敌军,兵力大损。", "烈焰冲天,敌军兵力与体力大损。",
			"耗兵一百布下奇阵,入阵敌军将被困住。" };

	// 单挑: 0-5 我方攻击/劝降成败/逃跑成败/投降, 6-11 敌方同
	public static String[] singleSting = { "我将发起攻击!", "敌将被说服,愿意归降!", "敌将不为所动!", "我将逃离了单挑!", "我将逃跑失败!",
			"我将弃械投降!", "敌将发起攻击!", "我将被说服,投降敌军!", "我将不为所动!", "敌将逃离了单挑!", "敌将逃跑失败!", "敌将弃械投降!" };

	// 单挑缴获: 0 兵器, 1 防具
	public static String[] duelLoot = { "缴获了敌将的兵器!", "缴获了敌将的防具!" };

	// 战争天数
	public static String getDayText(int i) {
		// Builds the war day label, for example 3 gives 第3天.
		return "第" + i + "天";
	}
}
