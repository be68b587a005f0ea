/*
 * Holds the mutable runtime context for a vapor-mode renderer: the current component instance, the
 * slot owner, the active effect scope and a reactivity helper created in the constructor. The
 * setters swap a field and hand back the previous value, so callers must restore saved values in
 * reverse order. renderEffect builds its effect against whatever scope is active when it is
 * called, and onScopeDispose queues cleanups on that same scope. normalizeSource turns a
 * shared-data list or a positive count into an array for list rendering.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.shared.isNumber
import io.dcloud.uts.UTSArray
import io.dcloud.uts.inc
import kotlin.properties.Delegates

open class Vue {
  open var __DEV__: Boolean by Delegates.notNull<Boolean>();
  open lateinit var reactivity: VueReactivity;
  open var activeEffectScope: EffectScope? = null;
  open var currentInstance: VaporComponentInstance? = null;
  open var currentSlotOwner: VaporComponentInstance? = null;
  constructor(dev: Boolean = false) {
    __DEV__ = dev;
    reactivity = VueReactivity();
    activeEffectScope = null;
  }
  open fun cleanupEffect(fn: () -> Unit) {
    reactivity.cleanupEffect(fn);
  }
  open fun getCurrentGenericInstance(): VaporComponentInstance? {
    return currentInstance;
  }
  open fun getCurrentScope(): EffectScope? {
    return activeEffectScope;
  }
  open fun getScopeOwner(): VaporComponentInstance? {
    // A slot owner, when set, takes precedence over the current instance.
    return currentSlotOwner ?: currentInstance;
  }
  /**
   * Example: source 3 yields [1, 2, 3], counting from 1. Zero, negatives, non-VFor shared data and
   * any other value yield an empty array, and both flags are always false.
   */
  open fun normalizeSource(source: Any?): ResolvedSource {
    var sources = UTSArray<Any?>();
    if (source is UniSharedData) {
      val vfor = source as? UniSharedDataVFor;
      if (vfor != null) {
        vfor.getDirty(reactivity);
        sources = UTSArray.fromNative(vfor.data);
      }
    } else if (isNumber(source)) {
      // toInt truncates, so a count of 2.7 renders two items.
      val num = (source as Number).toInt();
      if (num > 0) {
        sources = UTSArray<Any?>();
        var i: Int = 0;
        while(i < num){
          i++;
          sources.push(i);
        }
      }
    }
    return ResolvedSource(
      source = sources,
      isCollection = false,
      isInline = false);
  }
  open fun onEffectCleanup(fn: () -> Unit, failSilently: Boolean = false) {
    reactivity.onEffectCleanup(fn, failSilently);
  }
  /**
   * With no active scope, fn is not registered at all.
   */
  open fun onScopeDispose(fn: () -> Unit, failSilently: Boolean = false) {
    val activeEffectScope = this.activeEffectScope;
    if (activeEffectScope != null) {
      activeEffectScope.cleanups.push(fn);
      // The counter is incremented alongside the push so it matches the number of queued cleanups.
      activeEffectScope.cleanupsLength = inc(activeEffectScope.cleanupsLength);
    }
  }
  open fun renderEffect(fn: (withoutLifecycle: Boolean) -> Unit, jobType: Number = RenderEffectSchedulerJobType.RENDER_EFFECT, runThread: Number = UniSharedDataRunThread.main, noLifecycle: Boolean = false) {
    val effect = RenderEffect(this, reactivity, fn, jobType, runThread);
    val currentScope = activeEffectScope;
    // The scope captured at call time is the one the effect joins.
    effect.initialize(currentScope);
    if (noLifecycle) {
      // Replaces the effect's body so that fn always receives true.
      effect.fn = fun(){
        fn(true);
      };
    }
    // The effect runs once immediately after setup.
    effect.run();
  }
  open fun setCurrentScope(scope: EffectScope? = null): EffectScope? {
    val currentScope = activeEffectScope;
    // Calling with no argument clears the active scope.
    activeEffectScope = scope;
    return currentScope;
  }
  open fun setCurrentInstance(instance: VaporComponentInstance?, reassignedScope: EffectScope? = null): Tuple2<VaporComponentInstance?, EffectScope?> {
    // The new scope is reassignedScope if given, else the instance's scope, else null. The tuple
    // holds the previous instance and scope for restoring.
    val tuple = Tuple2<VaporComponentInstance?, EffectScope?>(currentInstance, setCurrentScope(reassignedScope ?: instance?.scope));
    simpleSetCurrentInstance(instance);
    return tuple;
  }
  open fun simpleSetCurrentInstance(instance: VaporComponentInstance?) {
    currentInstance = instance;
  }
  open fun replaceCurrentSlotOwner(owner: VaporComponentInstance?): VaporComponentInstance? {
    val lastSlotOwner = currentSlotOwner;
    currentSlotOwner = owner;
    return lastSlotOwner;
  }
}
