package com.ironsource.adqualitysdk.sdk.events;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public final class ArgumentUtils extends ArgumentReader {

    static {
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
    }

    /**
     * Reads the integer argument at index 1, or else at index 2.
     * @param args the list of arguments
     * @return the integer value, or 0 if there is none
     */
    public static long getDelayArg(ArrayList args) {
        int delay;
        if (args.size() > 1 && hasArg(args, 1, Integer.class)) {
            delay = (int) getArg(args, 1, Integer.class);
        } else if (args.size() > 2) {
            delay = (int) getArg(args, 2, Integer.class);
        } else {
            return 0;
        }
        return delay;
    }

    /**
     * Resolves or creates a new ScriptCallable from arguments.
     * @param frame the frame
     * @param context the invocation context
     * @param args the list of arguments
     * @return a ScriptCallable
     */
    public static ScriptCallable resolveOrCreate(ScriptFrame frame, ScriptContext context, ArrayList args) {
        if (hasArg(args, 0, ScriptCallable.class)) {
            return (ScriptCallable) getArg(args, 0, ScriptCallable.class);
        }
        ScriptBlock block = (ScriptBlock) getArg(args, 0, ScriptBlock.class);
        List list = args.size() > 2
                ? getListArg(args, 2)
                : getListArg(args, 1);
        return new ScriptClosure(list, block, context, frame);
    }

}
