/*
 * Result shape that GsonResponseConverter checks, giving code and message on failure.
 */
package com.norletia.common.api;

public interface IApiBaseResponse {

    boolean isSuccess();

    String getErrorCode();
    String getErrorMsg();

}
