package com.nortazo.test;

import com.nortazo.flt.FltResActivity;

/**
 * The score of a mock test, as the backend computed it, shown as an FLT test's result is.
 */
public class MockTestResultActivity extends FltResActivity {
}
