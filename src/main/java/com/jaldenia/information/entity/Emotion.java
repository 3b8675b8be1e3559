package com.jaldenia.information.entity;

/**
 * 表情: MyApplication keeps a list of these; nothing reads one yet.
 */
public class Emotion {
}
