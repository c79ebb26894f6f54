/*
 * Sample question texts and format hints for a text-import screen, all in one plain-text markup. A
 * question line ends with a bracketed type tag such as [单选题], and each line after it is an option.
 * A blank line separates questions. Scored samples add a full-width points marker like （10分）, a
 * correct-answer mark and a closing 答案解析 explanation line. Constants are grouped by question type:
 * a plain sample, then FORMAT hints, then SCORE samples, and where both exist SCORE_n follows the
 * rule in FORMAT_n.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

/**
 * Holds only public static final String constants and has no methods, so callers read the fields
 * directly.
 */
public class ExampleConstants {
    /**
     * Plain single-choice sample: a title with its type tag, then five options, one per line, with
     * no scoring.
     */
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE = "您最常创建什么类型的项目？[单选题]\n" +
            "问卷调查\n" +
            "满意度调查\n" +
            "投票评选\n" +
            "报名登记表\n" +
            "考试测评";
    /**
     * The three hint texts here repeat verbatim for multiple-choice and dropdown. Options are
     * lettered A, B, C... by position, so in SCORE_2 the line 正确答案：B selects the second option,
     * 20万.
     */
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_FORMAT_1 = "将“（正确答案）”备注在正确选项后面";
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_FORMAT_2 = "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D...";
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_FORMAT_3 = "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D...";
    /**
     * The points marker sits before the type tag, and the explanation line comes after every
     * option.
     */
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_SCORE_1 = "问卷网模板库有多少免费模板？（10分）[单选题]\n" +
            "10万\n" +
            "20万（正确答案）\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_SCORE_2 = "问卷网模板库有多少免费模板？（10分）[单选题]\n" +
            "10万\n" +
            "20万\n" +
            "正确答案：B\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";
    /**
     * The answer letter goes in its own parentheses between the points marker and the type tag, so
     * no option line carries a mark.
     */
    public static final String EXAMPLE_COMMON_SINGLE_CHOICE_SCORE_3 = "问卷网模板库有多少免费模板？（10分）（B）[单选题]\n" +
            "10万\n" +
            "20万\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";


    /**
     * Plain multiple-choice sample with seven options and no answers.
     */
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE = "您使用过问卷网哪些应用？[多选题]\n" +
            "抽奖\n" +
            "配额\n" +
            "投票墙\n" +
            "微信红包\n" +
            "微信签到\n" +
            "自定义域名\n" +
            "限定手机号答题";
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_FORMAT_1 = "将“（正确答案）”备注在正确选项后面";
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_FORMAT_2 = "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D...";
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_FORMAT_3 = "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D...";
    /**
     * These options carry explicit A./B./C. prefixes, unlike the single-choice samples. All three
     * are marked correct, so the full 30 points needs every one chosen.
     */
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_SCORE_1 = "问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
            "A.全部答对才得分（正确答案）\n" +
            "B.少选得部分分；错选得0分（正确答案）\n" +
            "C.每个选项都有相应分值（正确答案）\n" +
            "答案解析：问卷网多选题支持三种计分方式";
    /**
     * Answer letters are joined with no separator, so ABC selects options one to three.
     */
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_SCORE_2 = "问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
            "A.全部答对才得分\n" +
            "B.少选得部分分；错选得0分\n" +
            "C.每个选项都有相应分值\n" +
            "正确答案：ABC\n" +
            "答案解析：问卷网多选题支持三种计分方式";
    /**
     * Same in-title parentheses rule as the single-choice FORMAT_3, with several letters, (ABC),
     * inside one pair.
     */
    public static final String EXAMPLE_COMMON_MULTIPLE_CHOICE_SCORE_3 = "问卷网模板库有多少免费模板？（10分）（ABC）[多选题]\n" +
            "A.全部答对才得分\n" +
            "B.少选得部分分；错选得0分\n" +
            "C.每个选项都有相应分值\n" +
            "答案解析：问卷网多选题支持三种计分方式";


    /**
     * The dropdown samples match the single-choice ones line for line and differ only in the [下拉题]
     * tag.
     */
    public static final String EXAMPLE_DROPDOWN = "您最常创建什么类型的项目？[下拉题]\n" +
            "问卷调查\n" +
            "满意度调查\n" +
            "投票评选\n" +
            "报名登记表\n" +
            "考试测评";
    public static final String EXAMPLE_DROPDOWN_FORMAT_1 = "将“（正确答案）”备注在正确选项后面";
    public static final String EXAMPLE_DROPDOWN_FORMAT_2 = "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D...";
    public static final String EXAMPLE_DROPDOWN_FORMAT_3 = "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D...";
    public static final String EXAMPLE_DROPDOWN_SCORE_1 = "问卷网模板库有多少免费模板？（10分）[下拉题]\n" +
            "10万\n" +
            "20万（正确答案）\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";
    public static final String EXAMPLE_DROPDOWN_SCORE_2 = "问卷网模板库有多少免费模板？（10分）[下拉题]\n" +
            "10万\n" +
            "20万\n" +
            "正确答案：B\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";
    public static final String EXAMPLE_DROPDOWN_SCORE_3 = "问卷网模板库有多少免费模板？（10分）（B）[下拉题]\n" +
            "10万\n" +
            "20万\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用";

    /**
     * True/false questions have no option lines; the answer goes either on its own line or in
     * parentheses in the title.
     */
    public static final String EXAMPLE_JUDGE_FORMAT_1 = "将正确答案以“正确答案：答案”的形式，另起一行备注在题目后面";
    public static final String EXAMPLE_JUDGE_FORMAT_2 = "答案用括号括起来，放在题目的中间或者后面";
    public static final String EXAMPLE_JUDGE_SCORE_1 = "问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
            "正确答案：正确\n" +
            "答案解析：问卷网不限用户项目数量和答卷收集数量";
    public static final String EXAMPLE_JUDGE_SCORE_2 = "问卷网不限用户项目数量和答卷收集数量（10分）（对）[判断题]\n" +
            "答案解析：问卷网不限用户项目数量和答卷收集数量";
    /**
     * Lists the answer word pairs that count as true or false.
     */
    public static final String EXAMPLE_JUDGE_TIP = "判断题可识别的“答案”格式包括：对/错、正确/错误、是/否、√/×。";


    /**
     * A fill-in question is a single title line with no options.
     */
    public static final String EXAMPLE_FILLING = "请填写您的问题和建议？[填空题]";
    public static final String EXAMPLE_FILLING_TIP = "填空题的正确答案必须另起一行备注在题目后面";
    /**
     * As the tip above says, the correct answer goes on its own line below the title.
     */
    public static final String EXAMPLE_FILLING_SCORE_1 = "问卷网的logo包含了哪种动物形象？（10分）[填空题]\n" +
            "正确答案：狗\n" +
            "答案解析：狗";


    /**
     * In a multi-blank question, each line after the title names one blank.
     */
    public static final String EXAMPLE_MULTIPLE_FILLING = "请填写您的问题和建议？[多项填空]\n" +
            "问题\n" +
            "建议";
    /**
     * The two hints pair with SCORE_1 and SCORE_2 below and give different totals logic: per blank
     * or all-or-nothing.
     */
    public static final String EXAMPLE_MULTIPLE_FILLING_FORMAT_1 = "将分值备注在各个填空题干后面；" +
            "这种格式对应的计分方式为：答对几空得几分。";
    public static final String EXAMPLE_MULTIPLE_FILLING_FORMAT_2 = "将总分值备注在题目标题后面；" +
            "这种格式对应的计分方式为：全部答对才得分。";
    public static final String EXAMPLE_MULTIPLE_FILLING_TIP = "多项填空的正确答案必须另起一行备注在各个填空题后面。";
    /**
     * Each numbered blank carries 10 points and its own answer line, so two blanks total 20 and
     * each correct blank scores on its own.
     */
    public static final String EXAMPLE_MULTIPLE_FILLING_SCORE_1 = "请回答下列问题[多项填空]\n" +
            "（1）问卷网logo中包含了哪种动物形象？（10分）\n" +
            "正确答案：狗\n" +
            "（2）问卷网所属公司的名字是？（10分）\n" +
            "正确答案：众言科技\n" +
            "答案解析：问卷网吉祥物是狗；所属公司名字是众言科技";
    /**
     * The single （20分） on the title matches SCORE_1's total but is awarded only when both blanks
     * are right.
     */
    public static final String EXAMPLE_MULTIPLE_FILLING_SCORE_2 = "请回答下列问题（20分）[多项填空]\n" +
            "（1）问卷网logo中包含了哪种动物形象？\n" +
            "正确答案：狗\n" +
            "（2）问卷网所属公司的名字是？\n" +
            "正确答案：众言科技\n" +
            "答案解析：问卷网吉祥物是狗；所属公司名字是众言科技";


    /**
     * Runs of underscores inside a line mark where each blank sits.
     */
    public static final String EXAMPLE_HORZ_FILLING = "请填写您的个人信息？[横向填空]\n" +
            "姓名___年龄___岁\n" +
            "联系方式___";
    public static final String EXAMPLE_HORZ_FILLING_TIP = "将分值和正确答案以\"填空序号：分值\"和\"正确答案：答案”的形式，分别另起一行备注在所有填空题干后面，这种格式对于的计分方式为：答对几项得几分。";
    /**
     * 填空1 and 填空2 number the underscore blanks in reading order, and each points line is followed
     * by that blank's answer.
     */
    public static final String EXAMPLE_HORZ_FILLING_SCORE_1 = "请填写下列诗句[横向填空]\n" +
            "____,疑似地上霜，____，低头思故乡。\n" +
            "填空1：（10分）\n" +
            "正确答案：床前明月光\n" +
            "填空2：（10分）\n" +
            "正确答案：举头望明月\n" +
            "答案解析：李白的《静夜思》";


    /**
     * Full survey sample: the first line is the project title and the second the description, then
     * questions split by blank lines.
     */
    public static final String EXAMPLE_NORMAL_MODEL = "项目标题\n" +
            "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
            "\n" +
            "您经常创建什么类型的项目？[单选题]\n" +
            "问卷调研\n" +
            "满意度调查\n" +
            "投票评选\n" +
            "表单报名\n" +
            "测评考试\n" +
            "\n" +
            "您使用过问卷网哪款应用？[多选题]\n" +
            "抽奖\n" +
            "配额\n" +
            "投票墙\n" +
            "微信红包\n" +
            "微信签到\n" +
            "自定义域名\n" +
            "隐藏问卷网标志\n" +
            "限定手机号答题\n" +
            "\n" +
            "请填写您的问题和建议[填空题]";



    /**
     * Full scored sample: questions are prefixed 1、 to 5、, and the points add up to 10+30+10+10+10
     * = 70. Question 5 writes its marker with ASCII parentheses, (10分).
     */
    public static final String EXAMPLE_TEST_MODEL = "项目标题\n" +
            "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
            "\n" +
            "1、问卷网模板库有多少免费模板（10分）[单选题]\n" +
            "10万\n" +
            "20万（正确答案）\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用\n" +
            "\n" +
            "2、问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
            "A、全部答对才得分\n" +
            "B、少选得部分分；错选得0分\n" +
            "C、每个选项可自定义分值\n" +
            "正确答案：ABC\n" +
            "答案解析：问卷网最多支持三种计分方式\n" +
            "\n" +
            "3、问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
            "正确答案：正确\n" +
            "\n" +
            "4、问卷网微信红包应用收取红包手续费。（10分）[判断题]\n" +
            "正确答案：错误\n" +
            "答案解析：使用微信红包功能，不收取任何费用。\n" +
            "\n" +
            "5、问卷网logo中包含了哪种动物的形象？(10分)[填空题]\n" +
            "正确答案：狗";



    /**
     * Same text as EXAMPLE_NORMAL_MODEL without the title and description lines.
     */
    public static final String EXAMPLE_QUESTIONS_NORMAL_MODEL = "您经常创建什么类型的项目？[单选题]\n" +
            "问卷调研\n" +
            "满意度调查\n" +
            "投票评选\n" +
            "表单报名\n" +
            "测评考试\n" +
            "\n" +
            "您使用过问卷网哪款应用？[多选题]\n" +
            "抽奖\n" +
            "配额\n" +
            "投票墙\n" +
            "微信红包\n" +
            "微信签到\n" +
            "自定义域名\n" +
            "隐藏问卷网标志\n" +
            "限定手机号答题\n" +
            "\n" +
            "请填写您的问题和建议[填空题]";

    /**
     * Same text as EXAMPLE_TEST_MODEL without the title and description lines.
     */
    public static final String EXAMPLE_QUESTIONS_TEST_MODEL = "1、问卷网模板库有多少免费模板（10分）[单选题]\n" +
            "10万\n" +
            "20万（正确答案）\n" +
            "答案解析：问卷网精选了20多万套模板供用户免费使用\n" +
            "\n" +
            "2、问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
            "A、全部答对才得分\n" +
            "B、少选得部分分；错选得0分\n" +
            "C、每个选项可自定义分值\n" +
            "正确答案：ABC\n" +
            "答案解析：问卷网最多支持三种计分方式\n" +
            "\n" +
            "3、问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
            "正确答案：正确\n" +
            "\n" +
            "4、问卷网微信红包应用收取红包手续费。（10分）[判断题]\n" +
            "正确答案：错误\n" +
            "答案解析：使用微信红包功能，不收取任何费用。\n" +
            "\n" +
            "5、问卷网logo中包含了哪种动物的形象？(10分)[填空题]\n" +
            "正确答案：狗";

    /**
     * A remark item is one line with the [备注说明] tag and no options.
     */
    public static final String EXAMPLE_REMARK = "请确认上述问题的答题，然后提交[备注说明]";
}
