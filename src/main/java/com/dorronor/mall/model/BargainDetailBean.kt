package com.dorronor.mall.model

/**
 * 砍价记录详情（mall/huodong/cut/cutlog_detail）
 */
class BargainDetailBean
