/*
 * Mutable pair of StoryCase values that LanguageUtil reads to get each story's supported
 * languages; either one is null until it is set.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import com.zalnovo.learnfrenchwithrfi.model.StoryCase;

public class CoffretHolder {

    private StoryCase coffret1;
    private StoryCase coffret2;

    public StoryCase getCoffret1() {
        return coffret1;
    }

    public void setCoffret1(StoryCase coffret1) {
        this.coffret1 = coffret1;
    }

    public StoryCase getCoffret2() {
        return coffret2;
    }

    public void setCoffret2(StoryCase coffret2) {
        this.coffret2 = coffret2;
    }
}
