package com.jalnelix.tuwen.aop.audit;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AuditAspect {

    /**
     * Set once by the static initializer; stays null if construction threw.
     */
    public static AuditAspect instance = null;
    private static Throwable initError = null;
    static {
        try {
            init();
        }
        catch ( Throwable error ) {
            initError = error;
        }
    }

    /**
     * Throws instead of returning null, carrying the error caught during class loading as the
     * cause.
     */
    public static AuditAspect getAspect() {
        if ( instance == null ) {
            throw new NoAspectBoundException("com.jalnelix.tuwen.aop.audit.AuditAspect", initError );
        }
        return instance;
    }

    private static void init() {
        instance = new AuditAspect();
    }
}
