/*
 * Builds a Quizes tree from a pull parser in one forward pass: quiz, then group, then question,
 * then answer. Instead of flags, it checks which current object is non-null to decide where shared
 * name and description tags go. Each child is added to its parent when the child's end tag is
 * reached, which means the global element must open before any quiz, and each question must sit
 * inside a group.
 */
package com.zalnovo.learnfrenchwithrfi.parsers;

import android.content.res.XmlResourceParser;

import com.zalnovo.learnfrenchwithrfi.model.Answer;
import com.zalnovo.learnfrenchwithrfi.model.Group;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.model.Quizes;
import com.zalnovo.learnfrenchwithrfi.util.ParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QuizesParser {

    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_GROUP = "group";
    private static final String TAG_GROUPS = "groups";
    private static final String TAG_GLOBAL = "global";
    private static final String TAG_NAME = "name";
    private static final String TAG_QUESTION = "question";
    private static final String TAG_QUESTIONS = "questions";
    private static final String TAG_QUIZ = "quiz";
    private static final String TAG_ANSWER = "anwser";
    private static final String TAG_ANSWERS = "answers";
    private static final String ATTRIBUTE_QUESTION_ID = "questionId";
    private static final String ATTRIBUTE_GROUP_ID = "groupId";
    private static final String ATTRIBUTE_QUIZ_ID = "quizId";
    private static final String ATTRIBUTE_SERIE_ID = "serieId";
    private static final String ATTRIBUTE_ANSWER_ID = "anwserId";
    private static final String ATTRIBUTE_RIGHT_ANSWER_ID = "rightAnwserId";

    public static Quizes parse(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        // The result stays null unless a global start tag is seen, and null is what gets returned
        // in that case.
        Quizes quizes = null;
        Quiz quiz = null;
        Group group = null;
        Question question = null;

        // The end-tag branches only clear the variables that are checked for null. That is how a
        // name tag after a group closes is routed back to the quiz.
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

            if (XmlResourceParser.START_TAG == parser.getEventType()) {

                String tagName = parser.getName();

                if (TAG_GLOBAL.equals(tagName)) {
                    // A second global element would start a new Quizes and drop the quizzes
                    // collected so far.
                    quizes = new Quizes();
                } else if (TAG_QUIZ.equals(tagName)) {
                    quiz = new Quiz();
                    quiz.setQuizId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser, ATTRIBUTE_QUIZ_ID)));
                    quiz.setSerieId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser, ATTRIBUTE_SERIE_ID)));
                } else if (TAG_NAME.equals(tagName)) {
                    // A name goes to the open group if there is one, otherwise to the open quiz.
                    // If neither is open, the name is ignored.
                    String name = parser.nextText().trim();
                    if (group != null) {
                        group.setName(name);
                    } else if (quiz != null) {
                        quiz.setName(name);
                    }
                } else if (TAG_DESCRIPTION.equals(tagName)) {
                    // A description goes to the open question if there is one, otherwise to the
                    // quiz. A description inside a group but outside a question is therefore given
                    // to the quiz.
                    String description = parser.nextText().trim();
                    if (question != null) {
                        question.setDescription(description);
                    } else if (quiz != null) {
                        quiz.setDescription(description);
                    }
                } else if (TAG_GROUPS.equals(tagName)) {
                    // NOP
                } else if (TAG_GROUP.equals(tagName)) {
                    group = new Group();
                    group.setId(Integer.parseInt(ParserUtil.getAttributeValue(
                            parser, ATTRIBUTE_GROUP_ID)));
                } else if (TAG_QUESTIONS.equals(tagName)) {
                    // NOP
                } else if (TAG_QUESTION.equals(tagName)) {
                    question = new Question();
                    question.setId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser, ATTRIBUTE_QUESTION_ID)));
                    // Both attributes are read with Integer.parseInt, so a value that is not
                    // numeric throws NumberFormatException.
                    question.setRightAnswerId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser,
                                    ATTRIBUTE_RIGHT_ANSWER_ID)));
                } else if (TAG_ANSWERS.equals(tagName)) {
                    // NOP
                } else if (TAG_ANSWER.equals(tagName)) {
                    Answer answer = new Answer();
                    answer.setId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser, ATTRIBUTE_ANSWER_ID)));
                    // nextText moves the parser onto the closing answer tag, so answers need no
                    // end-tag handling. The answer is put into the open question's map under its
                    // id, and a repeated id replaces the earlier answer.
                    answer.setText(parser.nextText().trim());
                    question.getAnswers().put(answer.getId(), answer);
                }
            } else if (XmlResourceParser.END_TAG == parser.getEventType()) {
                String tagName = parser.getName();
                if (TAG_GLOBAL.equals(tagName)) {
                    // NOP
                } else if (TAG_QUIZ.equals(tagName)) {
                    // Quizzes are keyed by their quiz id, not by the serie id parsed above.
                    // Clearing quiz makes a later stray name or description ignored instead of
                    // overwriting this quiz.
                    quizes.getSerieIdToQuizMapping()
                            .put(quiz.getQuizId(), quiz);
                    quiz = null;
                } else if (TAG_NAME.equals(tagName)) {
                    // NOP
                } else if (TAG_DESCRIPTION.equals(tagName)) {
                    // NOP
                } else if (TAG_GROUPS.equals(tagName)) {
                    // NOP
                } else if (TAG_GROUP.equals(tagName)) {
                    // The group is added to the quiz that is still open, keyed by group id, and is
                    // then cleared so that later names go to the quiz.
                    quiz.getGroups().put(group.getId(), group);
                    group = null;
                } else if (TAG_QUESTIONS.equals(tagName)) {
                    // NOP
                } else if (TAG_QUESTION.equals(tagName)) {
                    // The question is added to the group that is still open. Clearing it sends
                    // later descriptions back to the quiz.
                    group.getQuestions().put(question.getId(), question);
                    question = null;
                } else if (TAG_ANSWERS.equals(tagName)) {
                    // NOP
                }
            }
            // Every pass moves forward exactly one event. Tags already consumed by nextText are
            // skipped because the parser is left on their end tag.
            parser.next();
        }

        return quizes;
    }
}
