/*
 * Enumerates three serializable constants, declared in the order men, women, nearby.
 */
package com.cyvitra.aiyue.entity;

import java.io.Serializable;

public enum JsType implements Serializable{
	men,

	women,

	nearby
	
}
