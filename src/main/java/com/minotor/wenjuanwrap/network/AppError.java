package com.minotor.wenjuanwrap.network;

/**
 * Errors a request can end with. Codes above 0 are the service's err_code values; ResponseData.getError
 * maps an answer to the constant with the same code. The two negative codes never come from the
 * service: ERROR_NETWORK when no usable answer arrived, ERROR_DEFAULT for an answer that could not be
 * read or whose err_code is unknown.
 * <p>
 * A constant with an empty fixed message takes the service's err_msg (setMsg); ServerRequest puts the
 * fixed message back before each answer is mapped, so one answer's text never sticks to the next.
 */
public enum AppError {
    ERROR_DEFAULT(-1, "请求失败，请稍后重试"),
    ERROR_NETWORK(-2, "网络连接失败，请检查网络"),

    // login session (JWT)
    JWT_GET_ERR(10001, "请先登录"),
    JWT_OUT_OF_TIME_ERR(10002, "登录已过期，请重新登录"),
    JWT_ANALYSIS_ERR(10003, "登录信息无效，请重新登录"),
    JWT_MID_ERR(10004, "登录信息不匹配，请重新登录"),

    // account
    USER_NOT_EXIST(11001, ""),
    WRONG_VCODE(11002, ""),
    PHONE_ALREADY_EXIST(11003, ""),
    PHONE_NOT_BIND(11004, ""),
    PHONE_EXIST_NEED_MERGE_ACCOUNT(11005, ""),
    SEND_TOO_QUICK(11006, ""),
    /**
     * 11027: ResponseData.getError prefers the service's text for this code over the fixed one.
     */
    ACCOUNT_BAN(11027, "账号异常"),

    // payment
    PAY_ORDER_NOT_SUCCESS(12001, ""),

    // projects
    PROJECT_COUNT_LIMITED(13001, ""),
    QUESTION_COUNT_MAX(13002, ""),
    TP_TOO_MANY_OPTION(13003, ""),
    PROJECT_INVALID_WORD(13004, ""),
    PUBLISH_ERR_WITH_AV(13005, ""),
    NEED_VIDEO_PROTOCOL(13006, ""),
    PROJECT_OWNER_NOT_MATCHED(13007, ""),
    PROJECT_ANSWER_SHEET(13008, ""),
    PROJECT_REVIEW_FINISHED(13009, ""),
    PROJECT_HAS_MAP_NAVIGATION(13010, ""),
    TEMPLATE_COPY_360(13011, ""),

    // questions and settings
    RELATE_DELETE(14001, ""),
    SCORE_SCOPE_MAX_ERR(14002, ""),
    RANK_SET_TYPE_ERR(14003, ""),
    RANK_SET_SCORE_ERR(14004, ""),
    RANDOM_MOVE_FORBIDDEN_ERROR(14005, ""),
    RANDOM_DELETE_FORBIDDEN_ERROR(14006, ""),
    DISRUPT_MOVE_FORBIDDEN_ERROR(14007, ""),
    DISRUPT_DELETE_FORBIDDEN_ERROR(14008, ""),
    ORDER_QUESTION_RANDOM_GROUP_ERR(14009, ""),
    DELETE_QUESTION_RANDOM_GROUP_ERR(14010, ""),
    GOODS_STORAGE_ERR(14011, ""),
    EXERCISE_ERR_QUESTION_TYPE(14012, ""),
    EXERCISE_ERR_JUMP_ERR(14013, ""),
    ;

    private final int mCode;
    private final String mFixedMsg;
    private volatile String mMsg;

    AppError(int code, String msg) {
        mCode = code;
        mFixedMsg = msg;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * Replaces the message and returns the same constant, as ResponseData.getError chains it.
     */
    public AppError setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    /**
     * Puts the fixed message back (see the class comment).
     */
    void resetMsg() {
        mMsg = mFixedMsg;
    }
}
