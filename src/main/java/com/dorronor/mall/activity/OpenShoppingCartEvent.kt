package com.dorronor.mall.activity

/**
 * EventBus 事件：打开购物车
 */
class OpenShoppingCartEvent
