package com.jalnelix.tuwen.aop.audit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of an @Audit method when AuditAspect proceeds. The join point goes last in
 * the state, where linkClosureAndJoinPoint looks for it.
 */
public class AuditClosure extends AroundClosure {

    private AuditClosure(Runnable body, JoinPoint joinPoint) {
        // Body at state[0], join point last at state[1], as linkClosureAndJoinPoint expects.
        super(new Object[]{body, joinPoint});
    }

    /**
     * What the weaver puts in an @Audit method: its body goes through AuditAspect's advice. Any
     * throwable passes on unchanged.
     */
    public static void around(JoinPoint joinPoint, Runnable body) {
        try {
            // 交给审核切面处理
            AuditAspect.getAspect().aroundAudit(new AuditClosure(body, joinPoint).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unwrapped, checked ones too; its return type
            // only lets this line be written as a throw.
            throw AuditClosure.<RuntimeException>rethrow(thrown);
        }
    }

    @Override
    public Object run(Object[] args) {
        ((Runnable) state[0]).run();
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T erases to Throwable, so nothing is checked at runtime and the throwable
        // leaves as it is.
        throw (T) thrown;
    }
}
