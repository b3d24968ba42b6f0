package br.com.belvizo.balboa.activities;

/**
 * Intro screen base. No intro is configured in this app; MainActivity only reads whether it played.
 */
public abstract class ZUIntroActivity extends ZUActivity {

    public static boolean hasPlayedIntro;
}
