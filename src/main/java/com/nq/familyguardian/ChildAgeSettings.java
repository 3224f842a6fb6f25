package com.nq.familyguardian;

/**
 * Choices of the age and upload-interval dialogs, shared by the child-info and settings screens:
 * stateC is the age index picked in the list, stateA the age band last applied, stateF the
 * upload-interval index.
 */
class ChildAgeSettings {
    static int stateA = 0;
    static int stateC = 0;
    static int stateF = 0;
}
