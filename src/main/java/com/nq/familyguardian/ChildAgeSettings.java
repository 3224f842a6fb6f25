/*
 * Static fields shared by several screens; all start at 0 and last only as long as the process.
 */
package com.nq.familyguardian;

/**
 * Choices of the age and upload-interval dialogs, shared by the child-info and settings screens:
 * selectedAgeIndex is the age index picked in the list, appliedAgeBand the age band last applied,
 * uploadIndex the upload-interval index.
 */
class ChildAgeSettings {
    static int appliedAgeBand = 0;
    static int selectedAgeIndex = 0;
    static int uploadIndex = 0;
}
