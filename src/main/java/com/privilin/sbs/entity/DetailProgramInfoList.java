/*
 * Plain holder for one program-detail record: an int type code, a favourite flag, a month string
 * and a ProgramInfoContent payload. All four are set and read through matching accessors.
 */
package com.privilin.sbs.entity;

public class DetailProgramInfoList {
    private int type;
    private boolean is_fav;
    private String month;
    private ProgramInfoContent contents;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The boolean getter keeps the field's name as getIs_fav instead of the usual isXxx form.
     */
    public boolean getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ProgramInfoContent getContents() {
        return contents;
    }

    public void setContents(ProgramInfoContent contents) {
        this.contents = contents;
    }


}
