package com.cyreto.yige.model;

/**
 * Row type of HomeAdapter; it carries no fields of its own.
 */
public class AreaBean extends BaseModel {
}
