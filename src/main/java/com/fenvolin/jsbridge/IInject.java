package com.fenvolin.jsbridge;

import java.io.Serializable;

/**
 * <strong>JS方法注入</strong>
 */
public interface IInject extends Serializable{
}
