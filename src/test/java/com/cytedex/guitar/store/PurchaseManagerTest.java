/*
 * Drives the billing wrapper's callbacks by hand and checks the replies it gives. One test runs
 * with no store manager set. The other uses a proxy manager that writes each call into asked.
 * Every callback reply goes into answers as text, so the order of calls, and which ones are
 * refused while another is pending, compare as whole lists.
 */
package com.cytedex.guitar.store;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ar.bridavan.billing.BillingConfig;
import ar.bridavan.billing.PurchaseManager;

/** The billing glue's paths, with a store that the test sets and answers for. */
public class PurchaseManagerTest {
    static final List<String> asked = new ArrayList<>();
    static final List<String> answers = new ArrayList<>();

    @BeforeClass
    public static void app() {
        new HeadlessApplication(new ApplicationAdapter() {});
    }

    static PurchaseManager installed() {
        PurchaseManager billing = new PurchaseManager(new BillingConfig("key"),
                (result, error) -> answers.add("install " + result + " " + (error == null ? "" : error.getMessage())));
        // PurchaseSystem keeps the manager statically, so it stays set after this returns.
        PurchaseSystem.setManager((com.badlogic.gdx.pay.PurchaseManager) Proxy.newProxyInstance(
                PurchaseManagerTest.class.getClassLoader(), new Class<?>[] {com.badlogic.gdx.pay.PurchaseManager.class},
                (proxy, method, args) -> {
                    // Writes the method name plus its first argument, such as "purchase coins".
                    asked.add(method.getName() + (args == null ? "" : " " + args[0]));
                    // Boolean methods answer true; all others return null.
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        return billing;
    }

    static void answer(Transaction result, Throwable error) {
        // A missing transaction is written as "none", and a missing error as nothing after the
        // space.
        answers.add((result == null ? "none" : result.getIdentifier()) + " " + (error == null ? "" : error.getMessage()));
    }

    @Test
    public void withoutAStoreNothingIsInstalledAndEveryCallFails() {
        answers.clear();
        PurchaseManager billing = new PurchaseManager(new BillingConfig("key"),
                (result, error) -> answers.add("install " + result + " " + error.getMessage()));
        billing.purchaseRemoveAds(PurchaseManagerTest::answer);
        billing.restorePurchases((result, error) -> answers.add("restore " + error.getMessage()));
        assertEquals(List.of("install null Not available manager found.", "none Not available manager found.",
                "restore Not available manager found."), answers);
    }

    @Test
    public void oneCallAtATimeUntilTheStoreAnswers() {
        PurchaseManager billing = installed();
        answers.clear();
        asked.clear();
        // Install reports true only once handleInstall is called.
        billing.handleInstall();
        billing.purchaseRemoveAds(PurchaseManagerTest::answer);
        // While remove_ads is pending, the next purchase and the restore are refused at once and
        // never reach the store.
        billing.purchase("other", PurchaseManagerTest::answer);
        billing.restorePurchases((result, error) -> answers.add("restore busy " + error.getMessage()));
        Transaction bought = new Transaction();
        bought.setIdentifier("remove_ads");
        billing.handlePurchase(bought);
        // The repeat finds no pending call and writes nothing.
        billing.handlePurchase(bought);
        billing.purchase("coins", PurchaseManagerTest::answer);
        // Cancelling answers the pending purchase and frees the wrapper for the next one.
        billing.handlePurchaseCanceled();
        billing.purchase("coins", PurchaseManagerTest::answer);
        // A store error is passed through with its own message.
        billing.handlePurchaseError(new Exception("declined"));
        billing.restorePurchases((result, error) -> answers.add("restored " + result.length));
        billing.handleRestore(new Transaction[] {bought});
        assertEquals(List.of("purchase remove_ads", "purchase coins", "purchase coins", "purchaseRestore"), asked);
        assertEquals(List.of("install true ", "none Not available manager found.", "restore busy Not available manager found.",
                "remove_ads ", "none Purchase cancelled.", "none declined", "restored 1"), answers);
    }
}
