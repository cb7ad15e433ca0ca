/*
 * Serializable record of public fields with snake_case and lower-case names and no logic. It holds
 * both an int gameid and a String game_id, which nothing here ties together.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;

public class SourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int vote_bad_count;
	public boolean user_vote_bad;
	public String version;
	public String tag;
	public int bbsid;
	public String vlow;
	public int cat;
	public int gameid;
	public int download_count;
	public String vhigh;
	public String[] images;
	public boolean user_vote_good;
	public String icon;
	/**
	 * stars_voiteid and stars_count are separate arrays, and no check ties their lengths together.
	 */
	public int[] stars_voiteid;
	public int[] stars_count;
	public int cd;
	public int cj;
	public int pj;
	public int hh;
	public int vote_good_count;
	public int relative_topic_id;
	public String[] url;
	public String filesize;
	public String game_id;
	public String name;
	public String pkgname;
	public String descript;
	public float stars;
	public int user_star;
	public String baseurl;
	public int id;
}
