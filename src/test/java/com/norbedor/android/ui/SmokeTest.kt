package com.norbedor.android.ui

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SmokeTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun shows() {
        rule.setContent { Text(rule.activity.getString(R.string.pstk_card)) }
        rule.onNodeWithText(rule.activity.getString(R.string.pstk_card)).assertExists()
    }
}
