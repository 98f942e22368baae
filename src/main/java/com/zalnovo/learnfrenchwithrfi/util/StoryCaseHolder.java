/*
 * Singleton that keeps story cases and their quiz collections as parallel arrays matched by
 * position. It also keeps lookup maps from quiz id and question id, which initialize fills by
 * walking quizzes, groups and questions. initialize must run before any lookup, and
 * setActiveStoryIndex must run before getActiveStoryCaseName. Pass counts combine the quizzes held
 * here with results from QuizesResultsHolder.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zalnovo.learnfrenchwithrfi.model.Group;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.model.Quizes;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.scores.QuizesResultsHolder;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class StoryCaseHolder {
	
	private static final String TAG = StoryCaseHolder.class.getSimpleName();
	private static final StoryCaseHolder INSTANCE = new StoryCaseHolder();
	private Quizes[] quizes;
	private StoryCase[] storyCases;
	/**
	 * -1 means no story case has been selected yet.
	 */
	private int activeStoryIndex = -1;
	private HashMap<Integer, Question> questionIdToQuestionMapping = new HashMap<Integer, Question>();
	private HashMap<Integer, Quiz> quizIdToQuizMapping = new HashMap<Integer, Quiz>();
	private HashMap<Integer, Group> questionIdToGroupMapping = new HashMap<Integer, Group>();
	
	private StoryCaseHolder() {
		
	}
	
	public final static StoryCaseHolder getInstance() {
		return INSTANCE;
	}
	
	public void initialize(StoryCase[] cases, Quizes[] quizzes) {
		// A mismatch only logs a warning, and the arrays are stored as given; later methods pair
		// cases[i] with quizzes[i].
		if(quizzes == null || cases == null || quizzes.length != cases.length) {
			Log.w(TAG, "Number of quizes and coffrets is not the same");
		}
		storyCases = cases;
		quizes = quizzes;
		
		// The maps are filled with put and never cleared, so a second initialize replaces entries
		// that share an id and keeps the rest; a question id found in two groups maps to the last
		// one visited.
		for (Quizes quiz : quizes) {
			if(quiz.getSerieIdToQuizMapping() != null && !quiz.getSerieIdToQuizMapping().isEmpty()) {
				for (Quiz tmpQuiz : quiz.getSerieIdToQuizMapping().values()) {
					quizIdToQuizMapping.put(tmpQuiz.getQuizId(), tmpQuiz);
					
					if(tmpQuiz.getGroups() != null && tmpQuiz.getGroups().isEmpty() == false) {
					
						for (Group group : tmpQuiz.getGroups().values()) {
							if(group.getQuestions() != null && group.getQuestions().isEmpty() == false) {
								for(Question question : group.getQuestions().values()) {
									questionIdToQuestionMapping.put(question.getId(), question);
									questionIdToGroupMapping.put(question.getId(), group);
								}
							}
						}
					
					}
					
				}
			}
		}
	}
	
	public void setActiveStoryIndex(int index) {
		// An out-of-range index is logged but still stored.
		if(index < 0 || quizes == null || storyCases == null || index >= quizes.length) {
			Log.w(TAG, "Active story index is out of range");
		}
		activeStoryIndex = index;
	}
	
	/*
	 * Return list of coffrets
	 */
	public StoryCase[] getCoffrets() {
		return storyCases;
	}
	
	/*
	 * Find coffret by id
	 */
	public StoryCase getStoryCaseById(String coffretId) {
		if(storyCases != null) {
			for (StoryCase storyCase : storyCases) {
				// Returns the first case whose id matches, or null when none matches or before
				// initialize.
				if(storyCase.getId().equals(coffretId) == true) {
					return storyCase;
				}
			}
		}
		
		return null;
	}
	
	
	/*
	 * Return list of quizes for specified coffret
	 */
	public ArrayList<Quiz> getQuizesForStoryCase(String coffretId) {
		ArrayList<Quiz> quizes = new ArrayList<Quiz>();
		
		if(storyCases != null) {
			// The loop does not stop at the first match, so each case with the given id adds the
			// quizzes at its own position.
			for(int i = 0; i < storyCases.length; i++) {
				if(storyCases[i].getId().equals(coffretId) == true) {
					for (Quiz quiz : this.quizes[i].getSerieIdToQuizMapping().values()) {
						quizes.add(quiz);
					}
				}
			}
		}
		
		return quizes;
	}
	
	/**
	 * An unknown id gives an empty quiz list and a count of 0.
	 */
	public int getNumberOfPassedQuizzesForStoryCase(String coffretId) {
		ArrayList<Quiz> quizes = getQuizesForStoryCase(coffretId);
		int totalPassed = 0;
		for (Quiz quiz : quizes) {
			if(QuizesResultsHolder.getInstance().isPassed(quiz.getQuizId()) == true) {
				totalPassed++;
			}
		}
		
		return totalPassed;
	}
	
	public int getQuizzesCountForStoryCase(String coffretId) {
		// An unknown id makes getStoryCaseIndexById return -1, and indexing with it throws
		// ArrayIndexOutOfBoundsException.
		return quizes[getStoryCaseIndexById(coffretId)].getSerieIdToQuizMapping().size();
	}
	
	private int getStoryCaseIndexById(String coffretId) {
		if(storyCases != null) {
			for(int i = 0; i < storyCases.length; i++) {
				if(storyCases[i].getId().equals(coffretId) == true) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	public String getActiveStoryCaseName() {
		// With activeStoryIndex still at -1, this throws ArrayIndexOutOfBoundsException.
		return storyCases[activeStoryIndex].getName();
	}
	
	public Question getQuestionById(int questionId) {
		return questionIdToQuestionMapping.get(questionId);
	}
	
	public String getGroupNameByQuestionId(int questionId) {
		// An unknown question id gives null from the map, so getName throws NullPointerException.
		return questionIdToGroupMapping.get(questionId).getName();
	}
	
	public Quiz getQuizById(int quizId) {
		return quizIdToQuizMapping.get(quizId);
	}
	
	public ArrayList<Question> getQuestionsForQuiz(int quizId) {
		ArrayList<Question> questions = new ArrayList<Question>();
		// Flattens the quiz's questions group by group, in the maps' iteration order.
		for(Group group : getQuizById(quizId).getGroups().values()) {
			for(Question question : group.getQuestions().values()) {
				questions.add(question);
			}
		}
		return questions;
	}
}
