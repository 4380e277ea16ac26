/*
 * Debounces clicks on methods annotated with @SingleClick. The around-advice takes the first View
 * argument and reads the last accepted click time from a tag on that View. It then runs the method
 * only if more than time() milliseconds have passed. State lives in each View's tag, so separate
 * views are throttled independently.
 */
package com.jalnelix.tuwen.aop.click;

import android.view.View;

import com.jalnelix.tuwen.R;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

@Aspect
public class SingleClickAspectj {

    public static SingleClickAspectj instance = null;
    private static Throwable initError = null;
    static {
        try {
            init();
        }
        catch ( Throwable error ) {
            initError = error;
        }
    }

    public static SingleClick resolveSingleClick(SingleClickAspectj aspectExample, ProceedingJoinPoint joinPoint) {
        return aspectExample.readSingleClick(joinPoint);
    }

    public static SingleClickAspectj getAspect() {
        if ( instance == null ) {
            throw new NoAspectBoundException("com.jalnelix.tuwen.aop.click.SingleClickAspectj", initError );
        }
        return instance;
    }

    private static void init() {
        instance = new SingleClickAspectj();
    }

    @Pointcut("execution(@com.jalnelix.tuwen.aop.click.SingleClick * *(..))")
    public void clickAnnotationPointCut() {
    }

    @Around("clickAnnotationPointCut()")
    public void aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        // 注入防连续点击切面
        View view = null;
        // The first View among the arguments supplies the timestamp; a method with no View
        // argument is never invoked by this advice.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view != null) {
            //所要设置的防抖动间隔
            long delayTime = resolveSingleClick(this, joinPoint).time();
            Object tag = view.getTag(R.id.aspectj_single_click_view_tag);
            // A view with no tag yet reads as 0, so its first click always passes.
            long lastTime = tag != null ? (long) tag : 0L;
            long thisTime = System.currentTimeMillis();
            // 两次点击的时间间隔大于所要设置的防抖动间隔
            if ((thisTime - lastTime) > delayTime) {
                // Example with the 1500 ms default: after a click accepted at 10,000, a click at
                // 11,000 (gap 1000) is dropped and leaves the tag unchanged, while one at 11,600
                // (gap 1600) runs and stores 11,600. The time is stored before proceeding, so it
                // holds even if the method throws.
                view.setTag(R.id.aspectj_single_click_view_tag, thisTime);
                joinPoint.proceed();
            }
        }

    }


    private SingleClick readSingleClick(ProceedingJoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method method = ((MethodSignature) signature).getMethod();

        return method.getAnnotation(SingleClick.class);
    }
}
