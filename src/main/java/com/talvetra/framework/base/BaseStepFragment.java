package com.talvetra.framework.base;

import com.talvetra.wwutil.ThreadUtil;

import unnamed.LogUtil;

/**
 * One step in a chain linked by nextStep and previousStep, driven by the FrameController passed to
 * setParentFrame.
 */
public abstract class BaseStepFragment extends BaseFragment {

    protected BaseStepFragment nextStep;
    protected BaseStepFragment previousStep;
    protected FrameController parentFrame;

    /**
     * Set when a step-in arrives before lazy load. dispatchLazyLoad consumes it once, so onStepIn
     * still runs exactly once.
     */
    private boolean pendingStepIn = false;

    protected void setParentFrame(FrameController parentFrame) {
        this.parentFrame = parentFrame;
    }

    @Override
    public boolean needsToolbar() {
        return backToPreviousFrame();
    }

    /**
     * 返回上一步
     *
     * @return 是否能回到上一步
     */
    private boolean backToPreviousFrame() {
        if (previousStep != null) {
            LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* backToPreviousFrame");
            return parentFrame.goBack();
        }
        return false;
    }

    @Override
    void dispatchLazyLoad() {
        super.dispatchLazyLoad();
        LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* doLazyLoad");
        // Handed to ThreadUtil.post rather than run inline. The flag is cleared only after
        // onStepIn returns.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (pendingStepIn) {
                    LogUtil.log("BaseStepFragment[" + BaseStepFragment.this.getClass().getSimpleName() + "] ==* doLazyLoad : invoke onStepIn()");
                    onStepIn();
                    pendingStepIn = false;
                } else {
                    LogUtil.log("BaseStepFragment[" + BaseStepFragment.this.getClass().getSimpleName() + "] ==* doLazyLoad : need not invoke onStepIn()");
                }
            }
        });
    }

    /**
     * Before lazy load, the step-in is only remembered, not delivered.
     */
    protected void dispatchStepIn() {
        if (isLazyLoaded()) {
            LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* dispatchStepIn");
            pendingStepIn = false;
            onStepIn();
        } else {
            LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* dispatchStepIn : mark needDispatchStepIn after onLoad()");
            pendingStepIn = true;
        }
    }

    /**
     * There is no deferral here. A step-out before lazy load is dropped, and any pending step-in
     * stays marked.
     */
    protected void dispatchStepOut() {
        LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* dispatchStepOut");
        if (isLazyLoaded()) {
            onStepOut();
        }
    }

    /**
     * Called when go into this Step, but do nothing actually.
     */
    public void onStepIn() {
        LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* onStepIn");
    }

    /**
     * Called when leaving this step.
     */
    public void onStepOut() {
        LogUtil.log("BaseStepFragment[" + getClass().getSimpleName() + "] ==* onStepOut");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isLazyLoadEnabled() {
        return true;
    }

    public boolean isStepInEnabled() {
        return true;
    }

    public int getLayoutResId() {
        return 0;
    }

    public boolean isDispatchEnabled() {
        return true;
    }
}
