package app.injection.script;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one injection list per stage; a list is created on first use.
 */
public final class InjectionStore {

    /**
     * LinkedHashMap keeps stages in first-use order, so iterating follows the order in which
     * stages were first requested.
     */
    public final Map<Integer, InjectionList> stages = new LinkedHashMap<Integer, InjectionList>();

    public InjectionList forStage(int stage) {
        if (!stages.containsKey(stage)) {
            stages.put(stage, new InjectionList());
        }
        return stages.get(stage);
    }

    public void clear() {
        stages.clear();
    }
}
