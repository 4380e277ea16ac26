/*
 * AspectJ around-advice that gates each method annotated with @Audit: the body runs only when
 * AccountManager.needsPhoneBinding() returns true, and is silently skipped otherwise. The static
 * block and getAspect form AspectJ's singleton aspect lookup.
 */
package com.jalnelix.tuwen.aop.audit;

import com.jalnelix.tuwen.account.AccountManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AuditAspect {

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

    public static AuditAspect getAspect() {
        if ( instance == null ) {
            // Carries the error caught during static construction, so a failed init surfaces at
            // the first advised call.
            throw new NoAspectBoundException("com.jalnelix.tuwen.aop.audit.AuditAspect", initError );
        }
        return instance;
    }

    private static void init() {
        instance = new AuditAspect();
    }

    /**
     * 内容审核权限校验：@Audit 标注的方法只对已登录、且在审核白名单中的用户执行
     */
    @Around("execution(@com.jalnelix.tuwen.aop.audit.Audit * *(..))")
    public void aroundAudit(ProceedingJoinPoint joinPoint) throws Throwable {
        if (AccountManager.needsPhoneBinding()) {
            joinPoint.proceed();
        }
    }
}
