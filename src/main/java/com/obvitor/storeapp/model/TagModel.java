package com.obvitor.storeapp.model;

/**
 * Element type of GroupModel.tags; nothing reads its content.
 */
public class TagModel {
}
