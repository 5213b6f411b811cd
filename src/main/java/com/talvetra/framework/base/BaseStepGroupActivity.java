/*
 * Shows a chain of BaseStepFragment steps one at a time in R.id.layout_content, moving forward
 * with navigateTo and back with goBack. Each step links to its neighbours through previousStep and
 * nextStep, so the steps form a doubly linked chain around currentStep. Saved state holds only
 * class names: the current step's class, plus for each class the class names of its previous and
 * next steps. onCreate rebuilds new instances in both directions from those names. The
 * support-library fragment state is stripped from the bundle on save and on restore. Navigation
 * methods synchronize on the activity.
 */
package com.talvetra.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talvetra.framework.R;

import java.util.HashMap;

public abstract class BaseStepGroupActivity extends BaseActivity implements FrameController{
    private static final String STEP_CLASS_KEY = "current_step_clazz";
    private static final String PREVIOUS_SUFFIX = "#previous";
    private static final String NEXT_SUFFIX = "#next";

    /**
     * Instance rebuilt in onCreate. The first navigateTo whose current step has the same class
     * consumes it, and it is then cleared.
     */
    private BaseStepFragment restoredStep;
    protected BaseStepFragment currentStep;

    /**
     * Keyed by class name. Every new instance is put here, but the cache is read only when
     * shouldCacheSteps returns true.
     */
    private HashMap<String, BaseStepFragment> stepCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are dropped; the steps are rebuilt from their class names
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String string = savedInstanceState.getString(STEP_CLASS_KEY);
            if (!TextUtils.isEmpty(string)) {
                // The current step comes back as a new instance of the saved class, with its
                // parent frame set.
                restoredStep = (BaseStepFragment) Fragment.instantiate(this, string);
                restoredStep.setParentFrame(this);

                // Walks backward, then forward, from the restored step, reading each level by the
                // previous level's class name. For example, keys A#previous = B and B#previous = C
                // rebuild the chain C, B, A.
                restorePreviousStep(savedInstanceState, restoredStep, string);
                restoreNextStep(savedInstanceState, restoredStep, string);

                currentStep = restoredStep;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removed after super has written it, so the saved bundle never carries support-library
        // fragment state.
        outState.remove("android:support:fragments");

        // A subclass can return false from shouldKeepStepState to start with no step after
        // recreation.
        if (currentStep != null && shouldKeepStepState()) {
            outState.putString(STEP_CLASS_KEY, currentStep.getClass().getName());
            savePreviousStep(outState, currentStep);
            saveNextStep(outState, currentStep);
        }
    }

    private void restorePreviousStep(Bundle state, BaseStepFragment stepFragment, String step) {
        if (stepFragment != null && step != null) {
            String previous = state.getString(step + PREVIOUS_SUFFIX);
            // Each key is removed once it is read, so a class met a second time in the walk finds
            // nothing and the recursion stops.
            state.remove(step + PREVIOUS_SUFFIX);
            BaseStepFragment previousStep = null;
            if (!TextUtils.isEmpty(previous)) {
                previousStep = (BaseStepFragment) Fragment.instantiate(this, previous);
                previousStep.setParentFrame(this);
            }

            if (previousStep != null) {
                stepFragment.previousStep = previousStep;

                restorePreviousStep(state, previousStep, previous);
            }
        }
    }

    private void restoreNextStep(Bundle state, BaseStepFragment stepFragment, String step) {
        if (stepFragment != null && step != null) {
            String next = state.getString(step + NEXT_SUFFIX);
            state.remove(step + NEXT_SUFFIX);
            BaseStepFragment nextStep = null;
            if (!TextUtils.isEmpty(next)) {
                nextStep = (BaseStepFragment) Fragment.instantiate(this, next);
                nextStep.setParentFrame(this);
            }

            if (nextStep != null) {
                stepFragment.nextStep = nextStep;

                restoreNextStep(state, nextStep, next);
            }
        }
    }

    private void savePreviousStep(Bundle outState, BaseStepFragment stepFragment) {
        if (stepFragment == null || stepFragment.previousStep == null) {
            return;
        }

        // The key is the step's class name plus the suffix. The recursion ends at the first step
        // with no previous step.
        outState.putString(stepFragment.getClass().getName() + PREVIOUS_SUFFIX,
                stepFragment.previousStep.getClass().getName());

        savePreviousStep(outState, stepFragment.previousStep);
    }

    private void saveNextStep(Bundle outState, BaseStepFragment stepFragment) {
        if (stepFragment == null || stepFragment.nextStep == null) {
            return;
        }

        outState.putString(stepFragment.getClass().getName() + NEXT_SUFFIX,
                stepFragment.nextStep.getClass().getName());

        saveNextStep(outState, stepFragment.nextStep);
    }

    protected void onStepChanged(Boolean isBackOper, BaseStepFragment toStepFragment) {
        onStepAttached(toStepFragment);
    }

    protected void onStepAttached(BaseStepFragment toStepFragment) {
    }

    protected boolean shouldKeepStepState() {
        return true;
    }

    @AnimRes
    @AnimatorRes
    protected int getEnterAnimation() {
        return R.anim.push_left_in;
    }

    @AnimRes
    @AnimatorRes
    protected int getExitAnimation() {
        return R.anim.push_left_out;
    }

    @AnimRes
    @AnimatorRes
    protected int getPopEnterAnimation() {
        return R.anim.push_right_in;
    }

    @AnimRes
    @AnimatorRes
    protected int getPopExitAnimation() {
        return R.anim.push_right_out;
    }

    /**
     * With false, which is the default, the cache is written but never read, so each navigation
     * that does not reuse a linked next step builds a new fragment.
     */
    public boolean shouldCacheSteps() {
        return false;
    }

    @Override
    public synchronized boolean navigateTo(@NonNull Class<? extends BaseStepFragment> nextFragmentClass) {
        return navigateTo(nextFragmentClass, null);
    }

    @Override
    public synchronized boolean navigateTo(@NonNull Class<? extends BaseStepFragment> nextFragmentClass, Bundle arguments) {
        if (nextFragmentClass == null)
            throw new IllegalArgumentException("nextFragmentClass is null");

        BaseStepFragment nextFragment;
        // After recreation, restoredStep and currentStep are the same instance. The first
        // navigateTo therefore shows the restored step whatever class is requested, and skips the
        // linking below.
        if (currentStep != null && restoredStep != null
                && currentStep.getClass().equals(restoredStep.getClass())) {        //之前有个currentStep，又销毁重建了
            nextFragment = restoredStep;
            restoredStep = null;

        } else {
            // Navigating to the class already shown does nothing and returns false.
            if (currentStep != null && currentStep.getClass().equals(nextFragmentClass))
                return false;

            // A remembered next step of another class is forgotten and cannot be reused.
            if (currentStep != null && currentStep.nextStep != null && !currentStep.nextStep.getClass().equals(nextFragmentClass))
                currentStep.nextStep = null;

            // Reuses the remembered next step. For example, after A to B and then goBack,
            // A.nextStep is still B when B has dispatch enabled, so navigateTo(B) shows that same
            // B again.
            if (currentStep != null && currentStep.nextStep != null && currentStep.nextStep.isDispatchEnabled()) {
                nextFragment = currentStep.nextStep;

            } else {                                                            //不是重建的currentStep，也不是下一级
                if (shouldCacheSteps() && stepCache.containsKey(nextFragmentClass.getName())) {
                    nextFragment = stepCache.get(nextFragmentClass.getName());

                } else {
                    // Arguments apply only to a newly built instance. Reused, cached or restored
                    // steps keep their own arguments.
                    nextFragment = (BaseStepFragment) Fragment.instantiate(this,
                            nextFragmentClass.getName(), arguments);
                    nextFragment.setParentFrame(this);
                    stepCache.put(nextFragmentClass.getName(), nextFragment);
                }

                // Only dispatch-enabled steps are remembered as the next step for later reuse.
                if (currentStep != null && nextFragment.isDispatchEnabled())
                    currentStep.nextStep = nextFragment;
            }

            // Links back so goBack can return here. When there is no current step, the new step
            // has no previous step and goBack from it returns false.
            nextFragment.previousStep = currentStep;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int enter = getEnterAnimation();
        // A step with step-in disabled enters with no animation. Otherwise the step's nonzero
        // getLayoutResId value replaces the default enter animation.
        if (nextFragment != null && !nextFragment.isStepInEnabled())
            enter = 0;
        else if (nextFragment != null && nextFragment.getLayoutResId() != 0)
            enter = nextFragment.getLayoutResId();

        transaction.setCustomAnimations(enter, getExitAnimation());
        // A step is added to the container only once; later visits just show it.
        if (!nextFragment.isAdded())
            transaction.add(R.id.layout_content, nextFragment);

        if (currentStep != null) {
            // The outgoing step is hidden only when lazy load is enabled on it.
            if (currentStep.isLazyLoadEnabled())
                transaction.hide(currentStep);
        }

        transaction.show(nextFragment);
        transaction.commitAllowingStateLoss();

        // Order after the commit: currentStep switches, the old step gets step-out, onStepChanged
        // runs with false, and then the new step gets step-in.
        currentStep = nextFragment;

        if (currentStep.previousStep != null)
            currentStep.previousStep.dispatchStepOut();

        onStepChanged(false, currentStep);

        currentStep.dispatchStepIn();

        return true;
    }

    @Override
    public synchronized boolean goBack() {
        // Returns false at the first step and leaves back handling to the caller.
        if (currentStep == null || currentStep.previousStep == null)
            return false;

        // Step-out reaches the leaving step before any transaction work.
        currentStep.dispatchStepOut();

        // A dispatch-enabled step stays linked as its previous step's next step and is only
        // hidden, so navigateTo can bring it back. Any other step is unlinked and removed from the
        // container.
        if (currentStep.isDispatchEnabled())
            currentStep.previousStep.nextStep = currentStep;
        else
            currentStep.previousStep.nextStep = null;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(getPopEnterAnimation(), getPopExitAnimation());

        if (!currentStep.previousStep.isAdded())
            transaction.add(R.id.layout_content, currentStep.previousStep);

        if (currentStep != null) {
            if (currentStep.isDispatchEnabled())
                transaction.hide(currentStep);
            else
                transaction.remove(currentStep);
        }

        transaction.show(currentStep.previousStep);
        transaction.commitAllowingStateLoss();

        currentStep = currentStep.previousStep;

        onStepChanged(true, currentStep);

        currentStep.dispatchStepIn();

        return true;
    }

    @Override
    public void onBackPressed() {
        boolean goBack;
        synchronized (this) {
            // The default back handling runs only when there is no current step or the current
            // step does not need the toolbar. goBack is not called here.
            goBack = currentStep != null && currentStep.needsToolbar();
        }

        if (!goBack) {
            super.onBackPressed();
        }
    }

    public synchronized BaseStepFragment getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onDestroy() {
        // Drops every step reference and empties the cache, so no fragment is held past
        // destruction.
        currentStep = null;
        restoredStep = null;
        stepCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current step sees the result first; the activity's normal dispatch runs afterwards.
        if (currentStep != null) {
            currentStep.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
