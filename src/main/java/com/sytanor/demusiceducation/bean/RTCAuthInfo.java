package com.sytanor.demusiceducation.bean;

import java.io.Serializable;

/**
 * 频道鉴权信息，随前台服务的 Intent 一起传递
 */
public class RTCAuthInfo implements Serializable {
}
