/*
 * Serializable model with a single private id field and no accessors.
 */
package com.cyreto.yige.model;

public class MessageModel extends BaseModel {

    private String id;
}
