// Replacement for the AppIntro library's ISlidePolicy: a slide that AppIntro2
// will not leave forward until its policy is respected.
package com.github.paolorotolo.appintro;

public interface ISlidePolicy {
    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
