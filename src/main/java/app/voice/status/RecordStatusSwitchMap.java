/*
 * Maps each RecordViewModel.Status ordinal to a case number for switch statements: START 1,
 * PROCESS 2, SUCCESS 3, FAILED 4. The array is sized from values().length, so any other status
 * maps to 0.
 */
package app.voice.status;

import com.galleza.shayla.voice.model.RecordViewModel;

public final class RecordStatusSwitchMap {
    public static final int[] $SwitchMap$com$galleza$shayla$voice$model$RecordViewModel$Status = new int[RecordViewModel.Status.values().length];

    static {
        $SwitchMap$com$galleza$shayla$voice$model$RecordViewModel$Status[RecordViewModel.Status.START.ordinal()] = 1;
        $SwitchMap$com$galleza$shayla$voice$model$RecordViewModel$Status[RecordViewModel.Status.PROCESS.ordinal()] = 2;
        $SwitchMap$com$galleza$shayla$voice$model$RecordViewModel$Status[RecordViewModel.Status.SUCCESS.ordinal()] = 3;
        $SwitchMap$com$galleza$shayla$voice$model$RecordViewModel$Status[RecordViewModel.Status.FAILED.ordinal()] = 4;
    }
}
