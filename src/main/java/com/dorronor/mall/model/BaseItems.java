package com.dorronor.mall.model;

import java.util.List;

/** The `data` of a list reply: `{"items": [...]}`. */
public class BaseItems<T> {
    public List<T> items;
}
