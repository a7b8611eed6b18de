package com.norletia.open.api.model;

import java.io.Serializable;

/**
 * 接口数据模型的基类
 */
public class BaseMo implements Serializable {
}
