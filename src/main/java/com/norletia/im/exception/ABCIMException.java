/*
 * Unchecked exception carrying only a message, plus the error-number constant NO_INIT_DB.
 */
package com.norletia.im.exception;

public class ABCIMException extends RuntimeException {

    /**数据库操作异常编号*/
    public static final int NO_INIT_DB = 1;

    public ABCIMException(String message) {
        super(message);
    }

}
