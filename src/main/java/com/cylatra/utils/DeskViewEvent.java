/*
 * A single shared instance, created when the class loads and reached only through getInstance.
 */
package com.cylatra.utils;

public class DeskViewEvent {
	
	private static final DeskViewEvent instance = new DeskViewEvent();
	
	public static DeskViewEvent getInstance(){
		return instance;
	}
	
	private DeskViewEvent(){
	}
	
	public void show(){
	}
	
	public void dismissView(){
	}

}
