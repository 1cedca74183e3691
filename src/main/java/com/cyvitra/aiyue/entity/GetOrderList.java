package com.cyvitra.aiyue.entity;

/**
 * Package: com.cyvitra.aiyue.entity
 * Description: 获取订单列表
 */
public class GetOrderList {

}
