/*
 * Lookup tables that turn a PlayState into a case number from 1 to 4 for switch statements,
 * indexed by the constant's ordinal. The two tables number the same four states in different
 * orders: PAUSE, STOP, BIND_NOT_PLAY, PLAY in the first, and PLAY, BIND_NOT_PLAY, PAUSE, STOP in
 * the second. Each array is sized from values().length, so any state not listed maps to 0.
 */
package app.viewmodel.playstate;

import com.galleza.shayla.viewmodel.VoiceCardFeedViewModel;

public final class PlayStateSwitchMap {
    public static final int[] $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState = new int[VoiceCardFeedViewModel.PlayState.values().length];
    public static final int[] $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$;

    static {
        VoiceCardFeedViewModel.PlayState pause = VoiceCardFeedViewModel.PlayState.PAUSE;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState[pause.ordinal()] = 1;
        VoiceCardFeedViewModel.PlayState stop = VoiceCardFeedViewModel.PlayState.STOP;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState[stop.ordinal()] = 2;
        VoiceCardFeedViewModel.PlayState bindNotPlay = VoiceCardFeedViewModel.PlayState.BIND_NOT_PLAY;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState[bindNotPlay.ordinal()] = 3;
        VoiceCardFeedViewModel.PlayState play = VoiceCardFeedViewModel.PlayState.PLAY;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState[play.ordinal()] = 4;
        // The second table reuses the constants read above. For example, PLAY gives 4 in the first
        // table and 1 here.
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$ = new int[VoiceCardFeedViewModel.PlayState.values().length];
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$[play.ordinal()] = 1;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$[bindNotPlay.ordinal()] = 2;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$[pause.ordinal()] = 3;
        $SwitchMap$com$galleza$shayla$viewmodel$VoiceCardFeedViewModel$PlayState$[stop.ordinal()] = 4;
    }
}
