package survey.standin;

/**
 * Stand-in for the survey service: the err_code values it answers. Names and numbers follow the
 * app's network/AppError constants the callers compare against; the 19xxx codes and the few other
 * codes the app does not name fall back to AppError.ERROR_DEFAULT there, which shows err_msg.
 */
public final class Codes {
    private Codes() {
    }

    /** Generic failure (bad or missing parameter, unknown id): the app shows err_msg. */
    public static final int ERROR_DEFAULT = 19000;
    public static final int BAD_REQUEST = 19001;
    public static final int NOT_FOUND = 19004;
    public static final int NO_PERMISSION = 19003;

    // account
    public static final int WRONG_PASSWORD = 11010;
    public static final int WRONG_VCODE = 11002;
    public static final int USER_NOT_EXIST = 11001;
    public static final int PHONE_ALREADY_EXIST = 11003;
    public static final int PHONE_EXIST_NEED_MERGE_ACCOUNT = 11005;
    public static final int ACCOUNT_BAN = 11027;
    public static final int SEND_TOO_QUICK = 11006;
    /** Password login refused until the account's phone is verified; carries steal_data. */
    public static final int ACCOUNT_STEAL_CHECK = 11011;
    public static final int PHONE_NOT_BIND = 11004;
    /** Red packets need a bound phone: PayActivity answers 20015 with the phone-binding dialog. */
    public static final int PAY_PHONE_NOT_BIND = 20015;
    /** Paying needs the bound phone verified first: PayActivity answers 13003 (a literal; AppError gives 13003 another name) with the SMS verification dialog. */
    public static final int PAYMENT_VERIFY_MOBILE = 13003;
    public static final int PAY_ORDER_NOT_SUCCESS = 12001;

    // session
    public static final int JWT_OUT_OF_TIME_ERR = 10002;
    public static final int JWT_MID_ERR = 10004;
    public static final int JWT_ANALYSIS_ERR = 10003;
    public static final int JWT_GET_ERR = 10001;

    // projects
    public static final int PROJECT_COUNT_LIMITED = 13001;
    public static final int QUESTION_COUNT_MAX = 13002;
    public static final int TP_TOO_MANY_OPTION = 13003;
    public static final int PROJECT_OWNER_NOT_MATCHED = 13007;
    public static final int PROJECT_INVALID_WORD = 13004;
    public static final int PUBLISH_ERR_WITH_AV = 13005;
    public static final int NEED_VIDEO_PROTOCOL = 13006;
    public static final int PROJECT_ANSWER_SHEET = 13008;
    public static final int TEMPLATE_COPY_360 = 13011;
    public static final int PROJECT_REVIEW_FINISHED = 13009;
    public static final int PROJECT_HAS_MAP_NAVIGATION = 13010;
    public static final int EXERCISE_ERR_QUESTION_TYPE = 14012;
    public static final int EXERCISE_ERR_JUMP_ERR = 14013;
}
