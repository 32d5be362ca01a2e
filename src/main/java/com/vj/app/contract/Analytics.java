/*
 * Declares the vocabulary that analytics events are tagged with: category, action and label name
 * sets, plus one method for reporting an error message together with its exception. The enums hold
 * no values or behavior, so callers use only the constant names.
 */
package com.vj.app.contract;

public interface Analytics {
    // <editor-fold defaultstate="collapsed" desc="enums">
    enum Category {
        UI, App, ActionBar, Screen, AD, Error, Options, Data, Button, Text, Dialog, Menu, Disabled, Option1, Option2, ToolbarSpinner, Feature
    }

    /**
     * Disabled appears in Category, Action and Label alike, but each is a distinct constant of its
     * own enum type.
     */
    enum Action {
        Run, ErrLog, Select, Display, Create, Update, Copy, Delete, Open, Migration, Cancel, Buy, Disabled, Save, Share, Tap, Check, Default, Unknown, Warn, Force

    }

    enum Label {
        //for any other purpose
        Others,
        Expired, Help, RecurBill, RecurTx, Settings, Categories, Photo, Bills, Instances,
        //for backups and imports
        Success, Failed, Backup, Restore, Export, PlayStore,
        KeeperService,
        Notification,
        DestroyExpired, AppPulse, RateApp, Email, Calendar, StartupScreen, WelcomeTutorial, Buy,
        GoogleDrive, Report, Tx, Account, Budget, TxList, PDFReport, Import, Enabled, Disabled, Instance,
        Search, Category, Home, Preferences, FundTransfer, OldVersion, NewVersion, Rooted, PAY_WITHDRAW, RECEIVE_DEPOSIT, EXIT;

    }
    // </editor-fold>

    void logError(String message, Exception exception);
}
