/*
 * Exposes static int fields of the nested classes of p through named static getters, so callers
 * read these values by method name instead of naming p's members directly. Each getter only
 * returns the field's current value and keeps no state of its own.
 */
package com.alipay.android.app.constants;

import com.alipay.android.app.sdk.p;

/**
 * 用于直接从p文件中获取常量
 * 
 */
public class ConstantsAccessor {
	/**
	 * Each result-code getter reads a field of p.e; the last letter of the method name is the
	 * field it returns, so getResultCodeJ returns p.e.j.
	 */
	public static int getResultCodeJ() {
		return p.e.j;
	}

	public static int getResultCodeC() {
		return p.e.c;
	}

	public static int getResultCodeA() {
		return p.e.a;
	}

	public static int getResultCodeM() {
		return p.e.m;
	}

	public static int getResultCodeK() {
		return p.e.k;
	}

	public static int getResultCodeF() {
		return p.e.f;
	}

	public static int getResultCodeB() {
		return p.e.b;
	}

	public static int getResultCodeG() {
		return p.e.g;
	}

	public static int getResultCodeH() {
		return p.e.h;
	}

	public static int getResultCodeI() {
		return p.e.i;
	}

	public static int getResultCodeL() {
		return p.e.l;
	}

	/**
	 * The same letter rule holds below: status codes come from p.d, the error code from p.f, flags
	 * from p.b and options from p.c.
	 */
	public static int getStatusCodeB() {
		return p.d.b;
	}

	public static int getStatusCodeC() {
		return p.d.c;
	}

	public static int getErrorCodeA() {
		return p.f.a;
	}

	public static int getFlagF() {
		return p.b.f;
	}

	public static int getFlagM() {
		return p.b.m;
	}
	
	public static int getOptionL() {
		return p.c.l;
	}

	public static int getOptionE() {
		return p.c.e;
	}

	public static int getOptionC() {
		return p.c.c;
	}

	public static int getOptionI() {
		return p.c.i;
	}

	public static int getOptionH() {
		return p.c.h;
	}
	
	public static int getOptionA() {
		return p.c.a;
	}
	
	public static int getOptionG() {
		return p.c.g;
	}
	
	public static int getOptionF() {
		return p.c.f;
	}
	
	public static int getOptionD() {
		return p.c.d;
	}
	
	public static int getOptionJ() {
		return p.c.j;
	}
	
	public static int getOptionK() {
		return p.c.k;
	}
}
