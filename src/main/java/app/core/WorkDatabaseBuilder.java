/*
 * Collects settings for opening a WorkDatabase and indexes schema migrations by version. The
 * constructor fixes the database class, enables main-thread queries and creates an empty migration
 * index. addMigrations then records every version it sees and files each migration under its start
 * and end versions.
 */
package app.core;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public final class WorkDatabaseBuilder {
   public final Context context;
   public final Class databaseClass;
   public final String databaseName;
   public DbOpenHelperFactory openHelperFactory;
   public final MigrationIndex migrationContainer;
   public ArrayList callbacks;
   public boolean allowMainThreadQueries;
   public Executor queryExecutor;
   public Executor transactionExecutor;
   public boolean requiresMigration;
   public boolean allowDowngrade;
   public HashSet migrationStartSet;

   public WorkDatabaseBuilder(Context context, String databaseName) {
      this.context = context;
      this.databaseClass = WorkDatabase.class;
      this.databaseName = databaseName;
      this.allowMainThreadQueries = true;
      MigrationIndex index;
      (index = new MigrationIndex()).migrations = new HashMap();
      this.migrationContainer = index;
   }

   public final void addMigrations(DbMigration... migrations) {
      // The set stays null until the first addMigrations call.
      if (this.migrationStartSet == null) {
         this.migrationStartSet = new HashSet();
      }

      for (DbMigration migration : migrations) {
         // Both ends are recorded, so a migration from 1 to 2 adds both 1 and 2.
         this.migrationStartSet.add(migration.startVersion);
         this.migrationStartSet.add(migration.endVersion);
      }

      MigrationIndex index = this.migrationContainer;

      for (DbMigration migration : migrations) {
         int start = migration.startVersion;
         HashMap byStart = index.migrations;

         TreeMap byEnd;
         if ((byEnd = (TreeMap)byStart.get(start)) == null) {
            byEnd = new TreeMap();
            byStart.put(start, byEnd);
         }

         int end = migration.endVersion;
         DbMigration existing;
         // When the same start and end pair is added twice, the later migration replaces the
         // earlier one at the put below.
         if ((existing = (DbMigration)byEnd.get(end)) != null) {
            existing.toString();
            migration.toString();
         }

         byEnd.put(end, migration);
      }
   }
}
