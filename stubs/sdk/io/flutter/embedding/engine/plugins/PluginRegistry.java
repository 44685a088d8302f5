/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (an
 * engine's plugins): attaches added plugins to the engine, and ActivityAware ones to the activity
 * that FlutterActivity attaches while it is shown.
 */
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    /**
     * Adds a plugin, one per class: a second plugin of an added class is ignored.
     */
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    /**
     * Attaches the ActivityAware plugins to a newly shown activity, detaching them from the one
     * before.
     */
    public void attachToActivity(ActivityPluginBinding binding) {
        if (activityBinding != null) {
            detachFromActivity(activityBinding);
        }
        activityBinding = binding;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }
    }

    /**
     * Detaches the ActivityAware plugins when the binding is the attached one.
     */
    public void detachFromActivity(ActivityPluginBinding binding) {
        if (binding == null || binding != activityBinding) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }
}
