package com.gallevo.bms;

/**
 * Only held by GlobalVariable (clsBaoruh); nothing creates or reads one.
 */
public class ClassBaoruh {
}
