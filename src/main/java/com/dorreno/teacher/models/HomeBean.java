package com.dorreno.teacher.models;

/** A dashboard tile: its title (matched by the grid's click switch) and its icon. */
public class HomeBean {

    private String title;
    private int image;

    public HomeBean(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
