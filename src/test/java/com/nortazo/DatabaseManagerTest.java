/*
 * Exercises DatabaseManager's shared connection and its per-section totals on Robolectric's
 * SQLite. Opens are counted: each openDatabase returns the same database, and only the close
 * matching the first open really closes it.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.nortazo.constants.QuestionStatus;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void nestedOpensShareOneDatabaseClosedByTheLastClose() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase outer = manager.openDatabase();
        SQLiteDatabase inner = manager.openDatabase();
        assertSame(outer, inner);

        manager.closeDatabase();
        assertTrue(outer.isOpen());
        manager.closeDatabase();
        assertFalse(outer.isOpen());

        // A surplus close on an already closed database must not stop the next open from working.
        manager.closeDatabase();
        assertTrue(manager.openDatabase().isOpen());
        manager.closeDatabase();
    }

    private static Question question(String quesId, String userResponse, String quesTime) {
        Question question = new Question();
        question.setTestId("t9");
        question.setSectionId("s9");
        question.setQuesId(quesId);
        question.setUserResponse(userResponse);
        question.setCorrectOption("2");
        question.setPositiveMark("3");
        question.setNegativeMark("0.5");
        question.setQuesTime(quesTime);
        question.setQuesStatus(QuestionStatus.NOT_VISITED.getQuesStatus());
        return question;
    }

    @Test
    public void sectionTotalsCountAnswersMarksAndTimeAsStored() {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.openDatabase();
        manager.insertQuestion(question("a", "2", "1000"));
        manager.insertQuestion(question("b", "3", "2500"));
        manager.insertQuestion(question("c", "", "0"));
        manager.insertQuestion(question("d", "0", "500"));
        manager.updateUserResponseWithStatus("c", "2", QuestionStatus.ANSWERED.getQuesStatus());
        manager.updateStatus("d", QuestionStatus.REVIEW.getQuesStatus());

        // Traced: a answers 2 and c is updated to 2, so both match correct option 2; b answers 3
        // and is wrong; d's response "0" counts as unattempted. Marks are then 2×3 = 6 positive
        // and 1×0.5 = 0.5 negative, and time sums 1000+2500+0+500 = 4000.
        assertEquals(4, manager.getTotalQuestionForSection("t9", "s9"));
        assertEquals(2, manager.getTotalCorrectQuestionForSection("t9", "s9"));
        assertEquals(1, manager.getTotalInCorrectQuestionForSection("t9", "s9"));
        assertEquals(1, manager.getTotalUnAttemptedQuestionForSection("t9", "s9"));
        assertEquals(6.0, manager.getTotalPositiveMarksObtainForSection("t9", "s9"), 0.001);
        assertEquals(0.5, manager.getTotalNegativeMarksObtainForSection("t9", "s9"), 0.001);
        assertEquals(4000, manager.getTotalTimeTakenForSection("t9", "s9"));
        List<Question> stored = manager.getQuestionListBySection("t9", "s9");
        // Rows come back in insertion order, so index 2 is c and index 3 is d, each with its
        // updated status.
        assertEquals(QuestionStatus.ANSWERED.getQuesStatus(), stored.get(2).getQuesStatus());
        assertEquals(QuestionStatus.REVIEW.getQuesStatus(), stored.get(3).getQuesStatus());
        assertEquals("d", stored.get(3).getQuesId());

        // Deleting by test id removes the rows of every section of t9, which getQuestionList then
        // confirms.
        manager.deleteAllQuestionsByTest("t9");
        assertTrue(manager.getQuestionList("t9").isEmpty());
        manager.closeDatabase();
    }
}
