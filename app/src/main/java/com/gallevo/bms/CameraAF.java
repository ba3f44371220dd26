package com.gallevo.bms;

/**
 * Only declared by DvrActivity (af); nothing creates or reads one.
 */
public class CameraAF {
}
