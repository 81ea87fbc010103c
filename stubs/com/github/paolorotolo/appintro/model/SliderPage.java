// Replacement for the AppIntro library's SliderPage: the contents of one
// AppIntroFragment slide.
package com.github.paolorotolo.appintro.model;

/**
 * Unlike the library's SliderPage, this has no colour or typeface setters.
 */
public class SliderPage {
    private CharSequence title, description;
    private int imageDrawable, bgColor;

    public CharSequence getTitle() { return title; }
    public void setTitle(CharSequence title) { this.title = title; }
    public CharSequence getDescription() { return description; }
    public void setDescription(CharSequence description) { this.description = description; }
    public int getImageDrawable() { return imageDrawable; }
    public void setImageDrawable(int imageDrawable) { this.imageDrawable = imageDrawable; }
    public int getBgColor() { return bgColor; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
}
